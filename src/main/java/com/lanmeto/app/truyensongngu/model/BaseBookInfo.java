/*
 * Immutable book model holding the story type, author, En and Vi titles and contents, and whether
 * the content is HTML. All of these are set once by the constructor and read through getters, and
 * the class inherits the resettable isViSelecting flag.
 */
package com.lanmeto.app.truyensongngu.model;

public class BaseBookInfo extends BaseBookConfig {
/**
 * Every field is transient, so serializers that honor the modifier leave it out.
 */
private final transient int storyType;
private final transient String author;
private final transient String titleEn;
private final transient String titleVi;
private final transient String contentEn;
private final transient String contentVi;
private final transient boolean isHtml;

public String getAuthor() {
    return this.author;
}

public String getContentEn() {
    return this.contentEn;
}

public String getContentVi() {
    return this.contentVi;
}

public int getStoryType() {
    return this.storyType;
}

public String getTitleEn() {
    return this.titleEn;
}

public String getTitleVi() {
    return this.titleVi;
}

public boolean isHtml() {
    return this.isHtml;
}

public BaseBookInfo(int storyType, String author, String titleEn, String titleVi, String contentEn, String contentVi, boolean isHtml) {
    super();
    this.storyType = storyType;
    this.author = author;
    this.titleEn = titleEn;
    this.titleVi = titleVi;
    this.contentEn = contentEn;
    this.contentVi = contentVi;
    this.isHtml = isHtml;
}

}
