// Canvas background: one colour over the whole frame.
uniform vec4 color;
void main() {
    gl_FragColor = color;
}
