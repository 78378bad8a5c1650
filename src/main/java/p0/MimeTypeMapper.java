/*
 * Acts as a one-argument Kotlin function whose behavior depends on kind. Kind 0 treats target as a
 * ClipDescription and maps an index to its MIME type. Any other kind treats target as a collection
 * and renders one element as a string.
 */
package p0;

import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.ClipDescription;

public final class MimeTypeMapper extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    public MimeTypeMapper(int type, Object target) {
        super(1);
        this.kind = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int index = ((Number) obj).intValue();
                String mimeType = ((ClipDescription) this.target).getMimeType(index);
                Intrinsics.checkNotNullExpressionValue(mimeType, "getMimeType(...)");
                return mimeType;
            default:
                // An element that is the collection itself prints as a placeholder, so rendering
                // does not recurse into the collection's own string form.
                return obj == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
