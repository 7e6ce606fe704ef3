package io.invideo.shared.libs.media.thumbnailer
