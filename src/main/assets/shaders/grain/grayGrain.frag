uniform float intensity;
uniform float resolution;
void main() {
    vec4 c = texture2D(u_Tex, v_Tex);
    vec2 cell = floor(v_Tex * max(resolution, 1.0));
    float noise = fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;
    gl_FragColor = vec4(clamp(c.rgb + noise * intensity, 0.0, 1.0), c.a);
}
