uniform float intensity;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    float a = intensity * 6.2831853;
    vec3 k = vec3(0.57735);
    c.rgb = c.rgb * cos(a) + cross(k, c.rgb) * sin(a) + k * dot(k, c.rgb) * (1.0 - cos(a));
    gl_FragColor = c;
}
