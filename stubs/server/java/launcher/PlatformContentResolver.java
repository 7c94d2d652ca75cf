package launcher;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

/**
 * Part of the host: Android tells a change of a URI to the observers of the URIs below it too (a
 * loader on feedStruct/name hears that feedStruct changed), while Robolectric's content resolver
 * tells only those of the URI and above it. This adds the ones below.
 */
@Implements(ContentResolver.class)
public class PlatformContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        try {
            for (Object entry : (Iterable<?>) field(ShadowContentResolver.class, null, "contentObservers")) {
                Uri below = (Uri) field(entry.getClass(), entry, "uri");
                ContentObserver listener = (ContentObserver) field(entry.getClass(), entry, "observer");
                if (listener != observer && String.valueOf(below.getPath()).startsWith(uri.getPath() + "/")) {
                    listener.dispatchChange(false, uri);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
