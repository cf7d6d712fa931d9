package util;

/**
 * The 3D animator modes are the numbers 1 to n; a mode's index is one less.
 */
public final class AnimatorModes {

    public static int[] getModes(int count) {
        int[] modes = new int[count];
        // For example, count 3 gives {1, 2, 3}, and count 0 gives an empty array.
        for (int i = 0; i < count; i++) {
            modes[i] = i + 1;
        }
        return modes;
    }

    public static int toIndex(int mode) {
        return mode - 1;
    }
}
