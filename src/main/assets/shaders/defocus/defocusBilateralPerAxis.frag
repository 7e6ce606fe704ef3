uniform float intensity;
void main() {
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(u_Tex, v_Tex + vec2(float(i) * intensity / 512.0, 0.0));
    }
    gl_FragColor = sum / 9.0;
}
