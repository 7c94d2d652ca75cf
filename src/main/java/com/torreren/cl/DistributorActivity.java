/*
 * Routes startup to one of three activities by the country value from the application, then
 * finishes itself.
 */
package com.torreren.cl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torreren.cl.base.ApplicationElement;

public class DistributorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        distribuite();
    }

    private void distribuite(){
        String country = ((ApplicationElement)getApplication()).getCountry();
        // Any code other than the two matched opens MainActivity.
        switch (country){
            case "nm":
                startActivity(new Intent(this, NuevaMujerActivity.class));
                break;
            case "GCL":
                startActivity(new Intent(this, GraficoActivity.class));
                break;
            default:
                startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing keeps this router out of the back stack, so pressing back in the target does
        // not return here.
        finish();
    }
}
