package io.invideo.networking
