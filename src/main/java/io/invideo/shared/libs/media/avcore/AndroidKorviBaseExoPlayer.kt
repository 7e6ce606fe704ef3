package io.invideo.shared.libs.media.avcore
