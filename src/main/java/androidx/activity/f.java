package androidx.activity;

public final class f implements Runnable {

    public final int a;
    public final e.a_2.a_3 b;
    public final ComponentActivity$b c;

    public f(ComponentActivity$b owner, int index, e.a_2.a_3 result) {
        this.c = owner;
        this.a = index;
        this.b = result;
    }

    @Override
    public final void run() {
        final androidx.activity.result.f owner = this.c;
        final int index = this.a;
        final Object value = this.b.a;
        final String key = (String)owner.b.get(index);
        // An index with no key does nothing.
        if (key != null) {
            final androidx.activity.result.f.a_2 callbackHolder = (androidx.activity.result.f.a_2)owner.f.get(key);
            if (callbackHolder != null) {
                final androidx.activity.result.b_2 callback = callbackHolder.a;
                if (callback != null) {
                    // Delivered only if the key was still in e, so each entry is delivered at most
                    // once; otherwise the value is dropped.
                    if (owner.e.remove(key)) {
                        callback.a(value);
                    }
                    return;
                }
            }
            // Without a callback the value is kept in g under the key.
            owner.h.remove(key);
            owner.g.put(key, value);
        }
    }
}
