uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    c.rgb = clamp((c.rgb - 0.5) * (1.0 + intensity) + 0.5, 0.0, 1.0);
    gl_FragColor = c;
}
