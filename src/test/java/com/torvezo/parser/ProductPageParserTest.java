package com.torvezo.parser;

import static org.junit.Assert.assertEquals;

import com.torvezo.model.SearchPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPageParserTest {
    @Test
    public void readsCountAndProducts() throws Exception {
        SearchPage page = (SearchPage) new ProductPageParser().parse(
                "{\"result\":{\"count\":7,\"product\":[{\"id\":\"101\",\"name\":\"Red dress\",\"url\":\"http://backend.example/item/101\",\"h\":3}]}}");
        assertEquals(7, page.getTotal());
        assertEquals("Red dress", page.getItems().get(0).getPrice());
    }
}
