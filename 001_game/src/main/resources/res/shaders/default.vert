#version 120
// Scenery, effects, sky, held item, structures and overlay. With wave set, the vertex sways
// sideways, more the higher it sits above height.
uniform bool wave;
uniform float time;
uniform float factor;
uniform float offset;
uniform float height;
uniform float amplitude;
varying vec3 eyePos;
varying vec3 normal;

void main()
{
	vec4 v = gl_Vertex;
	if (wave && height > 0.0)
	{
		float sway = amplitude * max(v.y, 0.0) / height;
		float phase = time * 0.001 * factor + offset;
		v.x += sin(phase + v.y * 0.1) * sway;
		v.z += cos(phase * 0.7 + v.y * 0.1) * sway;
	}
	vec4 e = gl_ModelViewMatrix * v;
	eyePos = e.xyz;
	normal = gl_NormalMatrix * gl_Normal;
	gl_Position = gl_ProjectionMatrix * e;
	gl_TexCoord[0] = gl_MultiTexCoord0;
	gl_FrontColor = gl_Color;
}
