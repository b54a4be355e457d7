package com.lanmeto.app.truyensongngu

/**
 * Test mode of the video reader: its pages come from the bundled test books
 * (BookRepository.readBooksFromAssets) instead of the downloaded ones. Off in the app.
 */
class TestMode {
    companion object {
        var isTestMode = false
    }
}
