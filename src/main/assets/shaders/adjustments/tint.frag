uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    c.g = clamp(c.g - intensity * 0.1, 0.0, 1.0);
    gl_FragColor = c;
}
