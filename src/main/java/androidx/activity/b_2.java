package androidx.activity;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.q1_2;

import java.nio.MappedByteBuffer;

/**
 * Runs one action chosen by a on target b; the cast in each case must match the object passed with
 * that code.
 */
public final class b_2 implements Runnable {

    public final int a;
    public final Object b;

    public b_2(Object target, int i) {
        this.a = i;
        this.b = target;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0: {
                ((ComponentActivity) b).invalidateOptionsMenu();
                break;
            }
            case 1: {
                ((OnBackPressedDispatcher) b).b();
                break;
            }
            case 2: {
                ((Toolbar) b).m();
                break;
            }
            case 3: {
                ((q1_2) b).c(false);
                break;
            }
            case 4: {
                // Loads the emoji font and hands the resulting metadata to the registered callback
                final androidx.emoji2.text.l_2.b_2 loader = (androidx.emoji2.text.l_2.b_2) b;
                // Returns early when no callback is set, so no font is fetched when nothing would
                // receive it.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    final l0.m_2 fontInfo = loader.d();
                    final int resultCode = fontInfo.e;
                    if (resultCode == 2) {
                        synchronized (loader.d) {}
                    }
                    // Any nonzero result becomes an exception, which the catch below reports to
                    // the callback.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.n_2 create;
                    try {
                        final int traceState = k0.l_2.a;
                        k0.l_2.a_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        final androidx.emoji2.text.l_2.a_2 fontProviderHelper = loader.c;
                        final Context context = loader.a;
                        fontProviderHelper.getClass();
                        final Typeface typeface = g0.e_2.a.b(context, new l0.m_2[] { fontInfo }, 0);
                        final MappedByteBuffer buffer = g0.m_2.e(loader.a, fontInfo.a);
                        // A missing buffer or typeface also ends in the error callback, not in a
                        // half-built result.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // The inner trace section closes before the outer one, each in its own
                        // finally block.
                        try {
                            k0.l_2.a_2.a("EmojiCompat.MetadataRepo.create");
                            create = new androidx.emoji2.text.n_2(typeface, androidx.emoji2.text.m_2.a(buffer));
                        }
                        finally {
                            k0.l_2.a_2.b();
                        }
                    }
                    finally {
                        k0.l_2.a_2.b();
                    }
                    // The callback is read under the same lock as the earlier check.
                    synchronized (loader.d) {
                        final androidx.emoji2.text.f.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.b(create);
                        }
                    }
                    loader.b();
                }
                catch (Throwable error) {
                    synchronized (loader.d) {
                        final androidx.emoji2.text.f.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.a(error);
                        }
                    }
                    loader.b();
                }
                break;
            }
            default: {
                ((q1.j_2) this.b).getClass();
                throw null;
            }
        }
    }
}
