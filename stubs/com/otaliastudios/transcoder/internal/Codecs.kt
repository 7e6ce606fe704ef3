// Stand-in for the otaliastudios Transcoder fork (not served): the output formats the encoders are configured with.
package com.otaliastudios.transcoder.internal

import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType

class Codecs(val outputFormats: Map<TrackType, MediaFormat>)
