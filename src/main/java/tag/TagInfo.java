package tag;

/**
 * A console view that carries a tip, shown when the view is clicked.
 */
public interface TagInfo {
    String getMsg();
}
