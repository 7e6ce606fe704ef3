// LUT filter: a 512x512 lookup image of 8x8 tiles (64 blue levels); blendRatio mixes it with the source.
uniform sampler2D lut;
uniform float blendRatio;
void main() {
    vec4 color = texture2D(u_Tex, v_Tex);
    float blue = color.b * 63.0;
    vec2 tile1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 tile2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 c1 = texture2D(lut, tile1 * 0.125 + inTile);
    vec4 c2 = texture2D(lut, tile2 * 0.125 + inTile);
    vec4 graded = mix(c1, c2, fract(blue));
    gl_FragColor = vec4(mix(color.rgb, graded.rgb, blendRatio), color.a);
}
