uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    vec2 d = vec2(1.0 / 512.0);
    vec4 blur = (texture2D(u_Tex, v_Tex + vec2(d.x, 0.0)) + texture2D(u_Tex, v_Tex - vec2(d.x, 0.0))
        + texture2D(u_Tex, v_Tex + vec2(0.0, d.y)) + texture2D(u_Tex, v_Tex - vec2(0.0, d.y))) * 0.25;
    c.rgb = clamp(c.rgb + (c.rgb - blur.rgb) * intensity, 0.0, 1.0);
    gl_FragColor = c;
}
