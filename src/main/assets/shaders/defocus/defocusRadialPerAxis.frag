uniform float intensity;
void main() {
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(u_Tex, mix(vec2(0.5), v_Tex, 1.0 + float(i) * intensity / 512.0));
    }
    gl_FragColor = sum / 9.0;
}
