/*
 * Holds one integer layout ID as a public constant in a final class.
 */
package app.res;

/**
 * 表示Android项目的布局 ID
 */
public final class LayoutIds {
    
    public static final int mainLayoutId = 2131427411;
    
}
