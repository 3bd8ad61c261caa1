/*
 * Declares a parser typed for ItemExtra that adds no parsing of its own.
 */
package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.ItemExtra;

public final class GoodsItemParser extends BaseJsonParser<ItemExtra> {
}
