package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.appcompat.widget.r_2;
import androidx.fragment.app.l_2;

import collection.CompactMap;
import collection.MemoryCache;
import sidesheet.KotlinIntrinsics;
import typeface.TypefaceFactory;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads typefaces from a font provider, keeping loaded ones in a cache.
 */
public abstract class FontProvider {

    /**
     * Loaded typefaces are kept under their request key, so a repeated request skips the fetch.
     */
    public static final MemoryCache cache = new MemoryCache(16);

    public static final ThreadPoolExecutor executor;

    static {
        WorkerThreadFactory workerThreadFactory = new WorkerThreadFactory();
        // With a core size of 0, a maximum of 1 and an unbounded queue, at most one worker exists.
        // Requests therefore run one at a time, in submission order.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                0,
                1,
                10000,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(),
                workerThreadFactory);

        // We allow a 10 seconds timeout for workers to become idle.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    /**
     * Guards pending, which maps a request key to the callbacks waiting for it.
     */
    public static final Object lock = new Object();
    public static final CompactMap pending = new CompactMap();

    /**
     * Retrieve the typeface associated with an Android resource provider.
     * <p> This method retrieves the related font information and queries the appropriate provider
     * to retrieve the specified font and style and returns it in the form of a Typeface.</p>
     *
     * @param requestChar the cache key of the request
     * @param context A context to use during the request
     * @param request the information to retrieve the resource provider font
     * @param style   Typeface style for selecting font family variants
     * @return a TypefaceResult that includes the Typeface or a specific error reason
     * if not
     * @see Typeface
     */
    public static TypefaceResult requestFont(String requestChar,
                                                 Context context,
                                                 r_2 request,
                                                 int style) {

        // Check if the font is in the cache first. If it is, just return what we find.
        Typeface typeface = (Typeface) cache.get(requestChar);
        if (typeface != null) {
            return new TypefaceResult(typeface);
        }

        l_2 value;
        try {
            // If the provider package cannot be found, the result is code -1.
            value = KotlinIntrinsics.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }

        int resultCode;
        int statusCode = value.b;
        Object result = value.c;
        // Status 1 maps to -2, and any other nonzero status maps to -3.
        if (statusCode != 0) {
            if (statusCode == 1) {
                resultCode = -2;
            } else {
                resultCode = -3;
            }
        } else {
            // Status 0 with no entries, or with an empty array, gives 1. Otherwise the first entry
            // with a nonzero code decides: a negative code becomes -3 and a positive one passes
            // through. For example, entry codes 0, 2, -1 give 2, and all zeros give 0.
            resultCode = 1;
            if (result != null) {
                FontEntry[] result2 = (FontEntry[]) result;
                if (result2.length != 0) {
                    int resultCode2 = 0;
                    for (FontEntry result3 : result2) {
                        int result4 = result3.resultCode;
                        if (result4 != 0) {
                            if (result4 < 0) {
                                resultCode = -3;
                            } else {
                                resultCode = result4;
                            }
                            resultCode2 = resultCode;
                            break;
                        }
                    }
                    resultCode = resultCode2;
                } else {
                    resultCode = 1;
                }
            }
        }

        // Only code 0 goes on to build the typeface.
        if (resultCode != 0) {
            return new TypefaceResult(resultCode);
        }

        // Only typefaces that were created are cached, so failed requests are fetched again next
        // time.
        Typeface typeface2 = TypefaceFactory.impl.createFromFonts(context, (FontEntry[]) result, style);
        if (typeface2 != null) {
            cache.put(requestChar, typeface2);
            return new TypefaceResult(typeface2);
        }

        return new TypefaceResult(-3);
    }
}
