#version 120
// Creatures and ripples. The body undulates along wave, with the phase running along axis.
uniform vec3 axis;
uniform vec3 wave;
uniform float time;
uniform float factor;
uniform float offset;
uniform float height;
varying vec3 eyePos;
varying vec3 normal;

void main()
{
	vec4 v = gl_Vertex;
	if (height > 0.0)
	{
		float along = dot(v.xyz, axis);
		v.xyz += wave * sin(along / height * 6.2831853 - time * 0.001 * factor + offset) * 0.1 * abs(along);
	}
	vec4 e = gl_ModelViewMatrix * v;
	eyePos = e.xyz;
	normal = gl_NormalMatrix * gl_Normal;
	gl_Position = gl_ProjectionMatrix * e;
	gl_TexCoord[0] = gl_MultiTexCoord0;
	gl_FrontColor = gl_Color;
}
