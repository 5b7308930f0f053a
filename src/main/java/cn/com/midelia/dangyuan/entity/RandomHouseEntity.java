package cn.com.midelia.dangyuan.entity;

/**
 * A book shown on the book house page: its id on the book site and its cover picture.
 */
public class RandomHouseEntity {

    private String bookId;
    private String bookImageUrl;

    public RandomHouseEntity(String bookId, String bookImageUrl) {
        this.bookId = bookId;
        this.bookImageUrl = bookImageUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookImageUrl() {
        return bookImageUrl;
    }
}
