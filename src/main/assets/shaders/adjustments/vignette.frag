uniform float intensity;
uniform float radius;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    float d = distance(v_Tex, vec2(0.5));
    c.rgb *= 1.0 - intensity * smoothstep(radius, radius + 0.5, d);
    gl_FragColor = c;
}
