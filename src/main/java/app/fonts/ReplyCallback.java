/*
 * Delivers a TypefaceResult either to a single ResultFuture or to every callback waiting on a font
 * request key, the kind field choosing which.
 */
package app.fonts;

import java.util.ArrayList;

import async.ResultFuture;
import callbacks.ResultCallback;
import collection.CompactMap;

public final class ReplyCallback implements ResultCallback {
    public final int kind;
    public final Object value;

    public ReplyCallback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void onResult(Object o) {
        switch (kind) {
            case 0:
                deliverResult((TypefaceResult) o);
                return;
            default:
                deliverResult((TypefaceResult) o);
                return;
        }
    }

    public final void deliverResult(TypefaceResult result) {
        switch (kind) {
            case 0: {
                // For kind 0 a null result is replaced by a result with code -3 before the future
                // is completed.
                TypefaceResult result2 = result == null ? new TypefaceResult(-3) : result;
                ((ResultFuture) value).complete(result2);
                return;
            }
            default:
                ArrayList callbacks;
                // The waiting list is read and removed while holding FontProvider.lock, so a key's
                // callbacks are delivered once; a later call for the same key finds nothing and
                // returns. The callbacks then run after the lock is released.
                synchronized (FontProvider.lock) {
                    CompactMap pendings = FontProvider.pending;
                    callbacks = (ArrayList) pendings.getOrDefault((String) value, null);
                    if (callbacks == null) {
                        return;
                    }
                    pendings.remove((String) value);
                }
                int count = 0;
                while (count < callbacks.size()) {
                    ReplyCallback callback = (ReplyCallback) callbacks.get(count);
                    callback.onResult(result);
                    count ++;
                }
        }
    }
}
