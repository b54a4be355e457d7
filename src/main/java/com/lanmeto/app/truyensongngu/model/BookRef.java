/*
 * Identifies a book by type ID, book ID and a realtime flag, and carries optional titleEn and
 * titleVi strings. The realtime flag picks the lookup source: realtime refs resolve through
 * BookRepository, others through the BookDatabase singleton. getCategory reports Ielts or Story
 * from the same flag. updateTitle fills empty titles from whichever book the lookup returns.
 * Equality uses all three identifying values while the hash uses only type and book ID, so equal
 * refs always hash alike.
 */
package com.lanmeto.app.truyensongngu.model;

import app.books.db.BookDatabase;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import app.config.BookRepository;

public final class BookRef {
    private final int bookID;
    /**
     * bookID is fixed at construction, but bookTypeID has a setter and feeds both equals and
     * hashCode, so changing it while the ref is a key in a hash map or set leaves it under the
     * wrong hash.
     */
    private int bookTypeID;
    private boolean isRealtimeBook;
    private String titleEn;
    private String titleVi;

    /**
     * Titles start empty and isRealtimeBook false, so getHasTitle stays false until titles are set
     * or updateTitle finds the book.
     */
    public BookRef(int bookTypeID, int bookID) {
        this("", "", bookTypeID, bookID);
    }

    public BookRef(int bookTypeID, int bookID, boolean isRealtimeBook) {
        this("", "", bookTypeID, bookID);
        this.isRealtimeBook = isRealtimeBook;
    }

    public BookRef(String titleEn, String titleVi, int bookTypeID, int bookID) {
        Intrinsics.checkNotNullParameter(titleEn, "titleEn");
        Intrinsics.checkNotNullParameter(titleVi, "titleVi");
        this.titleEn = titleEn;
        this.titleVi = titleVi;
        this.bookTypeID = bookTypeID;
        this.bookID = bookID;
    }

    public BookRef(String titleEn, String titleVi, int bookTypeID, int bookID, boolean isRealtimeBook) {
        this(titleEn, titleVi, bookTypeID, bookID);
        this.isRealtimeBook = isRealtimeBook;
    }

    @Override
    public boolean equals(Object other) {
        // Null and non-BookRef arguments fall to Object identity, which gives false for them. Two
        // refs with the same IDs but different realtime flags are unequal even though they share a
        // hash code.
        return (other == null || !(other instanceof BookRef)) ? super.equals(other) : this.isRealtimeBook == ((BookRef) other).isRealtimeBook && this.bookTypeID == ((BookRef) other).bookTypeID && this.bookID == ((BookRef) other).bookID;
    }

    public final BilingualBook getBilingualBook() {
        return BookDatabase.Companion.getInstance().findBook(this);
    }

    public final Object getBook() {
        // The return type is Object because the two sources return different book types; callers
        // such as updateTitle tell them apart with instanceof.
        return this.isRealtimeBook ? BookRepository.instance.findBookByRef(this) : BookDatabase.Companion.getInstance().findBook(this);
    }

    public final int getBookID() {
        return this.bookID;
    }

    public final int getBookTypeID() {
        return this.bookTypeID;
    }

    public final Category getCategory() {
        return this.isRealtimeBook ? Category.Ielts : Category.Story;
    }

    public final boolean getHasTitle() {
        // Both titles must be non-empty, so "Hello" paired with "" counts as having no title.
        return this.titleEn.length() > 0 && this.titleVi.length() > 0;
    }

    /**
     * Returns null for non-realtime refs even when the database holds the book, since only
     * BookRepository is queried here.
     */
    public final RBilingualBook getRBilingualBook() {
        if (this.isRealtimeBook) {
            return BookRepository.instance.findBookByRef(this);
        }
        return null;
    }

    public final String getTitleEn() {
        return this.titleEn;
    }

    public final String getTitleVi() {
        return this.titleVi;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.bookTypeID).append(this.bookID).toHashCode();
    }

    public final boolean isRealtimeBook() {
        return this.isRealtimeBook;
    }

    public final void setBookTypeID(int bookTypeID) {
        this.bookTypeID = bookTypeID;
    }

    public final void setRealtimeBook(boolean isRealtimeBook) {
        this.isRealtimeBook = isRealtimeBook;
    }

    public final void setTitleEn(String titleEn) {
        Intrinsics.checkNotNullParameter(titleEn, "<set-?>");
        this.titleEn = titleEn;
    }

    public final void setTitleVi(String titleVi) {
        Intrinsics.checkNotNullParameter(titleVi, "<set-?>");
        this.titleVi = titleVi;
    }

    /**
     * Returns early only when both titles are set; otherwise both are overwritten from the found
     * book. If the lookup gives null or a type other than the two checked, the titles stay as they
     * were.
     */
    public final void updateTitle() {
        if (getHasTitle())
            return;

        Object book = getBook();
        if (book != null) {
            if (book instanceof BilingualBook) {
                BilingualBook bilingualBook = (BilingualBook) book;
                this.titleEn = bilingualBook.getTitleEn();
                this.titleVi = bilingualBook.getTitleVi();
            } else if (book instanceof RBilingualBook) {
                RBilingualBook rBilingualBook = (RBilingualBook) book;
                this.titleEn = rBilingualBook.getTitleEn();
                this.titleVi = rBilingualBook.getTitleVi();
            }
        }

    }
}
