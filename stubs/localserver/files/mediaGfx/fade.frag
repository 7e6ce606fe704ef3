precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D u_From;
uniform sampler2D u_To;
uniform float u_Progress;
void main() {
    gl_FragColor = mix(texture2D(u_From, v_TexCoord), texture2D(u_To, v_TexCoord), u_Progress);
}
