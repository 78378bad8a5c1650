package p0;

import C1.e_2;

import android.content.ClipDescription;

public final class MimeTypeMapper extends C1.f_2 implements B1.l_2 {
    public final int kind;
    public final Object target;

    public MimeTypeMapper(int type, Object target) {
        super(1);
        this.kind = type;
        this.target = target;
    }

    @Override
    public final Object d(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 treats the argument as an index into the clip's MIME types.
                int index = ((Number) obj).intValue();
                String mimeType = ((ClipDescription) this.target).getMimeType(index);
                e_2.d("getMimeType(...)", mimeType);
                return mimeType;
            default:
                // A collection that contains itself prints a placeholder instead of recursing
                // forever.
                return obj == ((t1.c_2) this.target) ? "(this Collection)" : String.valueOf(obj);
        }
    }
}
