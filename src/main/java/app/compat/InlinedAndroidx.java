/*
 * Builds a one-file share intent and opens the colour picker dialog through the library's internal
 * members. shareIntent puts the URI into the builder's stream list, moves any address lists into
 * the builder's intent, then picks SEND or SEND_MULTIPLE by the number of streams and returns that
 * same intent. show reads a fragment manager from edition, sets two flags on the picker and runs a
 * fragment transaction that adds it.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

import app.timer.ColorPickerDialogFragment;
import share.IntentUtil;

/**
 * Library copy, out of the compile: AndroidX code that R8 inlined into the app, where the app now
 * calls the library instead. ShareCompat.IntentBuilder's intent, as SessionActionCallback built its
 * share intent, and DialogFragment.show, as CountdownClickListener opened the colour picker.
 */
final class InlinedAndroidx {
    // ShareCompat.IntentBuilder(context).setStream(fileUri).getIntent()
    static Intent shareIntent(Context context, Uri fileUri) {
                                androidx.appcompat.widget.w_2 builder = new androidx.appcompat.widget.w_2(context);
                                // The stream list starts null and stays null for a null fileUri,
                                // so that case reaches the SEND branch with no stream extra and no
                                // clip data.
                                builder.f = null;
                                if (fileUri != null) {
                                    ArrayList streams = new ArrayList();
                                    builder.f = streams;
                                    streams.add(fileUri);
                                }

                                ArrayList addresses;
                                // Each address list, when non-null, is handed to builder.b under
                                // its extra key and then set to null, so it is applied once.
                                if ((addresses = (ArrayList) builder.c) != null) {
                                    builder.b("android.intent.extra.EMAIL", addresses);
                                    builder.c = null;
                                }

                                if ((addresses = (ArrayList) builder.d) != null) {
                                    builder.b("android.intent.extra.CC", addresses);
                                    builder.d = null;
                                }

                                if ((addresses = (ArrayList) builder.e) != null) {
                                    builder.b("android.intent.extra.BCC", addresses);
                                    builder.e = null;
                                }

                                boolean hasMultipleStreams;
                                // streams holds at most one URI, so the single-item SEND branch is
                                // the one taken.
                                if (builder.f != null && ((ArrayList) builder.f).size() > 1) {
                                    hasMultipleStreams = true;
                                } else {
                                    hasMultipleStreams = false;
                                }

                                Intent shareIntent;
                                if (!hasMultipleStreams) {
                                    // The intent edited here is the builder's own object, so the
                                    // action and extras are set directly on what is returned.
                                    shareIntent = (Intent) builder.b;
                                    shareIntent.setAction("android.intent.action.SEND");
                                    if (builder.f != null && !((ArrayList) builder.f).isEmpty()) {
                                        // Only the first URI goes into the stream extra, while the
                                        // whole list is given to IntentUtil.setClipData.
                                        shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable) ((ArrayList) builder.f).get(0));
                                        IntentUtil.setClipData(shareIntent, (ArrayList) builder.f);
                                    } else {
                                        // With no stream, both the extra and the clip data are
                                        // removed, so the intent carries no stream in either form.
                                        shareIntent.removeExtra("android.intent.extra.STREAM");
                                        IntentUtil.removeClipData(shareIntent);
                                    }
                                } else {
                                    shareIntent = (Intent) builder.b;
                                    shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                                    // Here every URI goes into one parcelable list extra, and the
                                    // same list into the clip data.
                                    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", (ArrayList) builder.f);
                                    IntentUtil.setClipData(shareIntent, (ArrayList) builder.f);
                                }

                                // Nothing between here and the branches reassigns builder.b, so
                                // this reads the same intent both branches edited.
                                shareIntent = (Intent) builder.b;
        return shareIntent;
    }

    // DialogFragment.show(getSupportFragmentManager(), "colors")
    static void show(Object edition, ColorPickerDialogFragment localColorPickerDialogFragment) {
                androidx.fragment.app.l0_2 manager = ((androidx.fragment.app.u_2) edition.p.c).C;
                // Both flags are set before the transaction is created, so the picker already
                // carries them when it is added.
                localColorPickerDialogFragment.g0 = false;
                localColorPickerDialogFragment.h0_3 = true;
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                // The picker is added under the tag "colors".
                transaction.e(0, localColorPickerDialogFragment, "colors", 1);
                transaction.d(false);
    }
}
