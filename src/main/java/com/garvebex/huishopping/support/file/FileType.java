/*
 * Package-private enum naming avatar and picture variants by size.
 */
package com.garvebex.huishopping.support.file;

enum FileType {
    avatar_small,
    avatar_large,
    picture_thumbnail,
    picture_bmiddle,
    picture_large
}
