/*
 * Repeats the resource lookup that Icons.loadImage performs and expects building the JavaFX Image
 * to fail before JavaFX graphics are initialised. The check is that the call throws a
 * RuntimeException whose message is the toolkit's "Internal graphics not initialized yet".
 */
package com.seltatro.obdadex.images;

import com.seltatro.obdadex.element.geo.Point;

import java.net.URL;

import javafx.scene.image.Image;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class IconsTest{

    @BeforeEach
    public void setUp(){}

    // 无法测试图像的加载。
    @Test
    public void loadImage(){
        Point pt = new Point();
        URL url = pt.getClass().getResource("/icons/" + "redo.png");
        RuntimeException rte = Assertions.assertThrows(RuntimeException.class, () ->new Image(url.toExternalForm()));
        MatcherAssert.assertThat(rte.getMessage(), CoreMatchers.is("Internal graphics not initialized yet"));
    }
}
