// Canvas background: the pattern image repeated, one tile per patternTextureSize reference frame.
varying vec2 v_Tex;
uniform sampler2D background;
uniform vec2 patternTextureSize;
void main() {
    gl_FragColor = texture2D(background, fract(v_Tex * patternTextureSize / patternTextureSize.x));
}
