package com.lanmeto.app.truyensongngu.activity
