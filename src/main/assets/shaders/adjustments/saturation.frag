uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    float l = dot(c.rgb, vec3(0.2126, 0.7152, 0.0722));
    c.rgb = clamp(mix(vec3(l), c.rgb, 1.0 + intensity), 0.0, 1.0);
    gl_FragColor = c;
}
