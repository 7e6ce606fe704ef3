void main() {
    gl_FragColor = texture2D(u_Tex, vec2(1.0 - v_Tex.x, v_Tex.y));
}
