/*
 * Holds three integer view IDs as public constants in a final class.
 */
package app.res;

public final class ViewIds {
        public static final int pieceGridId = 2131296291;

        public static final int pieceTextId = 2131296292;

        public static final int pieceLabelId = 2131296299;
}
