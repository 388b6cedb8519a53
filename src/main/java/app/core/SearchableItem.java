/*
 * Holds a name, title and keywords and answers case-insensitive substring queries against them.
 */
package app.core;

public class SearchableItem {
    public final String name;
    public final String title;
    public final String keywords;

    public SearchableItem(String name, String title, String keywords) {
        this.name = name;
        this.title = title;
        this.keywords = keywords;
    }

    public String getName() {
        return name;
    }

    /**
     * A field containing the query matches, so an empty query matches every item, while a null
     * query or field throws.
     */
    public boolean matches(String query) {
        String q = query.toLowerCase();
        return keywords.toLowerCase().contains(q) ||
                name.toLowerCase().contains(q) ||
                title.toLowerCase().contains(q);
    }
}
