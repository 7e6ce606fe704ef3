void main() {
    gl_FragColor = texture2D(u_Tex, vec2(v_Tex.x, 1.0 - v_Tex.y));
}
