uniform float intensity;
uniform float resolution;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    vec2 cell = floor(v_Tex * max(resolution, 1.0));
    vec3 noise = fract(sin(vec3(dot(cell, vec2(12.9898, 78.233)), dot(cell, vec2(39.346, 11.135)),
        dot(cell, vec2(73.156, 52.235)))) * 43758.5453) - 0.5;
    gl_FragColor = vec4(clamp(c.rgb + noise * intensity, 0.0, 1.0), c.a);
}
