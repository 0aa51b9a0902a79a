// The screen image with a hole of radius uRadius at uDownPosition: every vertex moves away from
// the touch point, from distance d to sqrt(d * d + r * r). uRadius has the fragment shader's
// precision, as a uniform that both use must.
uniform mat4 uPMatrix;
uniform mat4 uVMatrix;
uniform mat4 uMMatrix;
uniform vec2 uDownPosition;
uniform mediump float uRadius;

attribute vec3 aPosition;
attribute vec2 aTexCoord;

varying vec2 vTexCoord;
varying vec2 vOffset;

void main() {
    vec2 d = aPosition.xy - uDownPosition;
    float len = length(d);
    vec2 position = aPosition.xy;
    if (len > 0.0) {
        position = uDownPosition + d * (sqrt(len * len + uRadius * uRadius) / len);
    }
    vOffset = position - uDownPosition;
    vTexCoord = aTexCoord;
    gl_Position = uPMatrix * uVMatrix * uMMatrix * vec4(position, aPosition.z, 1.0);
}
