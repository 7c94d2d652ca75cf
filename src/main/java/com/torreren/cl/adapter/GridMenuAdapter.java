package com.torreren.cl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torreren.ads.views.SpacingTextView;
import com.torreren.cl.R;
import com.torreren.cl.object.response.LoadingSections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This adapter is used to show the menu sections as items of a grid.
 */
public class GridMenuAdapter extends BaseAdapter {

    private Context context;
    private final List<LoadingSections> menuSection;
    private final String actualElement;

    /**
     * Constructor. Creates the items to be used on the gridview, adding an empty cell when the
     * number of sections is odd.
     *
     * @param context       Context where is loaded the class.
     * @param names         It is an array with the information of each element to show in the gridview.
     * @param actualElement It is the name of the selected section, shown with the section color.
     */
    public GridMenuAdapter(Context context, LoadingSections[] names, String actualElement) {
        this.context = context;
        // Must not be null, because getView compares it against every non-null section name.
        this.actualElement = actualElement;
        this.menuSection = new ArrayList<>();
        this.menuSection.addAll(Arrays.asList(names));
        // Pads an odd count with a null cell so the item count is always even: 5 sections give 6
        // items, the sixth null.
        if (this.menuSection.size() % 2 != 0) {
            this.menuSection.add(null);
        }
    }

    @Override
    public int getCount() {
        return menuSection.size();
    }

    @Override
    public Object getItem(int i) {
        return menuSection.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i < menuSection.size() && menuSection.get(i) != null ? menuSection.get(i).hashCode() : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolderGrid viewHolderGrid;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.grid_items, viewGroup, false);

            viewHolderGrid = new ViewHolderGrid();
            viewHolderGrid.txtItemMenu = (SpacingTextView) view.findViewById(R.id.txtItemMenu);
            view.setTag(viewHolderGrid);
        } else {
            viewHolderGrid = (ViewHolderGrid) view.getTag();
        }

        // Null entries are the padding cell; its text is cleared because a recycled view may still
        // show an earlier section's name.
        if (menuSection.get(i) != null) {
            // Only the selected section, matched by name ignoring case, gets its own colour;
            // getColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            // Any other section takes the layout's colour back, as a recycled cell may show the
            // selected one's.
            if (actualElement.compareToIgnoreCase(menuSection.get(i).getName()) == 0)
                viewHolderGrid.txtItemMenu.setTextColor(Color.parseColor(menuSection.get(i).getColor()));
            else
                viewHolderGrid.txtItemMenu.setTextColor(Color.parseColor("#424242"));
            viewHolderGrid.txtItemMenu.setText(menuSection.get(i).getName().toUpperCase());
        } else {
            viewHolderGrid.txtItemMenu.setText("");
        }

        return view;
    }

    public class ViewHolderGrid {
        public SpacingTextView txtItemMenu;

        public ViewHolderGrid() {
        }
    }
}
