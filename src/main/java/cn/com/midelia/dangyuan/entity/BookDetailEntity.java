package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;

/**
 * A book's detail with its first chapter, as read from the book site. It is broadcast as an
 * Intent extra, so it is Serializable.
 */
public class BookDetailEntity implements Serializable {

    private static final long serialVersionUID = 5102378466913256607L;

    private int bookId;
    private String bookname;
    private String bookstatus;
    private String author;
    private String channel;
    private String description;
    private int chapternumber;
    private int chapterindex;
    private String chaptertitle;
    private String chapterurl;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBookstatus() {
        return bookstatus;
    }

    public void setBookstatus(String bookstatus) {
        this.bookstatus = bookstatus;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChapternumber() {
        return chapternumber;
    }

    public void setChapternumber(int chapternumber) {
        this.chapternumber = chapternumber;
    }

    public void setChapterindex(int chapterindex) {
        this.chapterindex = chapterindex;
    }

    public String getChaptertitle() {
        return chaptertitle;
    }

    public void setChaptertitle(String chaptertitle) {
        this.chaptertitle = chaptertitle;
    }

    public String getChapterurl() {
        return chapterurl;
    }

    public void setChapterurl(String chapterurl) {
        this.chapterurl = chapterurl;
    }
}
