uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    float m = max(c.r, max(c.g, c.b));
    float l = (c.r + c.g + c.b) / 3.0;
    c.rgb = clamp(mix(vec3(l), c.rgb, 1.0 + intensity * (1.0 - (m - l))), 0.0, 1.0);
    gl_FragColor = c;
}
