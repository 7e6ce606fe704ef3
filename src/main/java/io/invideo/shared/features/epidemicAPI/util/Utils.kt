/*
 * Builds a credit string from a track's artists, for example main [A, B] and featured [C] become
 * "A, B feat. C".
 */
package io.invideo.shared.features.epidemicAPI.util

import io.invideo.shared.features.epidemicAPI.domain.data.Track

fun Track.getArtists(): String{
    return if(this.featuredArtists.isEmpty()){
        this.mainArtists.joinToString()
    } else{
        this.mainArtists.joinToString() + " feat. " + this.featuredArtists.joinToString()
    }
}
