// Stand-in for the otaliastudios Transcoder fork (not served): track types.
package com.otaliastudios.transcoder.common

enum class TrackType { AUDIO, VIDEO }
