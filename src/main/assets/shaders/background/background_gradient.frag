// Canvas background: color1 to color2 along the direction angle (radians).
varying vec2 v_Tex;
uniform vec4 color1;
uniform vec4 color2;
uniform float direction;
void main() {
    vec2 axis = vec2(cos(direction), sin(direction));
    float t = clamp(dot(v_Tex, axis) / (abs(axis.x) + abs(axis.y)), 0.0, 1.0);
    gl_FragColor = mix(color1, color2, t);
}
