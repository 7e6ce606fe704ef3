precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D u_Texture;
uniform float u_Time;
void main() {
    vec2 uv = v_TexCoord + vec2(0.004 * sin(u_Time * 3.0 + v_TexCoord.y * 40.0), 0.0);
    gl_FragColor = texture2D(u_Texture, uv);
}
