/*
 * Converts between the platform Icon and the support library's IconCompat in both directions.
 * fromIcon reads an Icon's type and fields through the getType, getResId, getResPackage and getUri
 * accessors, which call the API 28 getters directly and use reflection below that, returning -1, 0
 * or null when reflection fails. toIcon rebuilds a platform Icon from an IconCompat's mType and
 * fields, decoding adaptive-bitmap sources itself below API 26 and API 30, then copies the tint
 * list and mode. An Icon that fromIcon cannot classify is kept whole inside a type -1 IconCompat,
 * and toIcon hands that same Icon back.
 */
package R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public abstract class IconCompatHelper {
    /**
     * A null icon throws NullPointerException. Types other than 2, 4 and 6, including the -1 that
     * getType returns when reflection fails, fall to the default branch and keep the original Icon
     * in mObj1.
     */
    public static IconCompat fromIcon(Icon icon) {
        Objects.requireNonNull(icon);
        int type = IconCompatHelper.getType(icon);
        String resPackage;
        switch (type) {
            case 2:
                resPackage = IconCompatHelper.getResPackage(icon);
                // Resource case: the id and package read from the platform Icon are passed to
                // IconCompat.b.
                return IconCompat.b(IconCompatHelper.getResId(icon), resPackage);
            case 4: {
                // Only the Uri's string form is kept in mObj1; a null Uri, which getUri returns
                // when reflection fails below API 28, throws NullPointerException here.
                Uri uri = IconCompatHelper.getUri(icon);
                Objects.requireNonNull(uri);
                String uriString = uri.toString();
                Objects.requireNonNull(uriString);
                IconCompat uriCompat = new IconCompat(4);
                uriCompat.mObj1 = uriString;
                return uriCompat;
            }
            case 6: {
                // Same as the previous case, but the result keeps type 6, which toIcon turns into
                // an adaptive-bitmap Icon.
                Uri uri = IconCompatHelper.getUri(icon);
                Objects.requireNonNull(uri);
                String uriString = uri.toString();
                Objects.requireNonNull(uriString);
                IconCompat uriCompat = new IconCompat(6);
                uriCompat.mObj1 = uriString;
                return uriCompat;
            }
            default:
                IconCompat compat = new IconCompat(-1);
                compat.mObj1 = icon;
                return compat;
        }
    }

    /**
     * Switches on mType; every branch that breaks goes on to the tint step, and an unknown type
     * throws IllegalArgumentException. context is read only for type 6 below API 30.
     */
    public static Icon toIcon(IconCompat iconCompat, Context context) {
        int type = iconCompat.mType;
        Icon icon;
        switch (type) {
            case 1:
                icon = Icon.createWithBitmap((Bitmap) iconCompat.mObj1);
                break;
            case 2: {
                String resPackage;
                if (type == -1) {
                    resPackage = getResPackage(iconCompat.mObj1);
                } else {
                    if (type != 2) {
                        throw new IllegalStateException("called getResPackage() on " + iconCompat);
                    }
                    // A non-empty mString1 wins; otherwise the package is the text before the
                    // first colon of mObj1, e.g. "pkg:drawable/ic" gives "pkg", and a string with
                    // no colon is used whole.
                    String resPackageName = iconCompat.mString1;
                    resPackage = resPackageName != null && !TextUtils.isEmpty(resPackageName)
                            ? iconCompat.mString1
                            : ((String) iconCompat.mObj1).split(":", -1)[0];
                }
                icon = Icon.createWithResource(resPackage, iconCompat.mInt1);
                break;
            }
            case 3:
                // mInt1 and mInt2 are passed as the offset and length into the byte array held in
                // mObj1.
                icon = Icon.createWithData((byte[]) iconCompat.mObj1, iconCompat.mInt1, iconCompat.mInt2);
                break;
            case 4:
                icon = Icon.createWithContentUri((String) iconCompat.mObj1);
                break;
            case 5:
                // Adaptive bitmap Icons need API 26; earlier levels wrap the bitmap returned by
                // IconCompat.createLegacyIconFromAdaptiveIcon as a plain bitmap Icon.
                if (Build.VERSION.SDK_INT >= 26) {
                    icon = AdaptiveIconHelper.createAdaptiveBitmapIcon((Bitmap) iconCompat.mObj1);
                } else {
                    icon = Icon.createWithBitmap(IconCompat.createLegacyIconFromAdaptiveIcon((Bitmap) iconCompat.mObj1, false));
                }
                break;
            case 6:
                // API 30 builds the adaptive Icon straight from the Uri; below that the image is
                // opened and decoded here, which is why a context is required.
                if (Build.VERSION.SDK_INT >= 30) {
                    icon = IconApi30Helper.createAdaptiveIconFromUri(iconCompat.getUri());
                } else {
                    if (context == null) {
                        throw new IllegalArgumentException("Context is required to resolve the file uri of the icon: " + iconCompat.getUri());
                    }

                    Uri uri = iconCompat.getUri();
                    String scheme = uri.getScheme();
                    InputStream stream;
                    // content and file Uris go through the ContentResolver; any other scheme,
                    // including a bare path such as "/data/x.png" whose scheme is null, is opened
                    // as a file named by the mObj1 string.
                    if (!"content".equals(scheme) && !"file".equals(scheme)) {
                        try {
                            stream = new FileInputStream(new File((String) iconCompat.mObj1));
                        } catch (FileNotFoundException e) {
                            Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                            stream = null;
                        }
                    } else {
                        try {
                            stream = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e) {
                            Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                            stream = null;
                        }
                    }
                    // Either failed open was logged and left stream null, which ends here in
                    // IllegalStateException.
                    if (stream == null) {
                        throw new IllegalStateException("Cannot load adaptive icon from uri: " + iconCompat.getUri());
                    }

                    // Same API 26 split as the bitmap case, applied to the bitmap decoded from the
                    // opened stream.
                    if (Build.VERSION.SDK_INT >= 26) {
                        icon = AdaptiveIconHelper.createAdaptiveBitmapIcon(BitmapFactory.decodeStream(stream));
                    } else {
                        icon = Icon.createWithBitmap(IconCompat.createLegacyIconFromAdaptiveIcon(BitmapFactory.decodeStream(stream), false));
                    }
                    // The stream is closed only after decoding; an IOException from close is
                    // ignored.
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                break;
            case -1:
                // Returned before the tint step, so this IconCompat's tint list and mode are not
                // applied to the wrapped Icon.
                return (Icon) iconCompat.mObj1;
            default:
                throw new IllegalArgumentException("Unknown type");
        }

        // Tint is copied only when set: a null list or the default mode leaves the Icon's own
        // values.
        if (iconCompat.mTintList != null) {
            icon.setTintList(iconCompat.mTintList);
        }

        if (iconCompat.mTintMode != IconCompat.DEFAULT_TINT_MODE) {
            icon.setTintMode(iconCompat.mTintMode);
        }

        return icon;
    }

    public static Drawable loadDrawable(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    /**
     * Below API 28 Icon.getUri is called by reflection; the three reflective exceptions are logged
     * and give null, while runtime exceptions propagate.
     */
    @Nullable
    public static Uri getUri(@NonNull Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconApi28Helper.getUri(icon);
        } else {
            try {
                return (Uri) icon.getClass().getMethod("getUri").invoke(icon);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            }

            return null;
        }
    }

    /**
     * Reflection failures give -1, which fromIcon does not match and so wraps the Icon whole.
     */
    public static int getType(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconApi28Helper.getType(icon);
        } else {
            try {
                return (Integer) icon.getClass().getMethod("getType").invoke(icon);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon type " + icon, e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon type " + icon, e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon type " + icon, e);
            }

            return -1;
        }
    }

    /**
     * Reflection failures are logged and give 0.
     */
    public static int getResId(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconApi28Helper.getResId(icon);
        } else {
            try {
                return (Integer) icon.getClass().getMethod("getResId").invoke(icon);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            }

            return 0;
        }
    }

    /**
     * Reflection failures give null, which fromIcon then hands on as the resource package.
     */
    public static String getResPackage(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconApi28Helper.getResPackage(icon);
        } else {
            try {
                return (String) icon.getClass().getMethod("getResPackage").invoke(icon);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            }

            return null;
        }
    }
}
