/*
 * Plain holder pairing one Carousel with a list of Articles; the constructor stores both
 * references as given in public mutable fields.
 */
package com.galbetor.app.main.view.home.loader;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Carousel;

import java.util.List;

public class VideoEntity {
    public Carousel carousel;
    public List<Article> articles;

    public VideoEntity(Carousel carousel, List<Article> articles) {
        this.carousel = carousel;
        this.articles = articles;
    }
}
