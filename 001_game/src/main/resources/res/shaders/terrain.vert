#version 120
// Terrain: three texture coordinates, the third picking the layer of the 3D textures.
varying vec3 eyePos;
varying vec3 normal;

void main()
{
	vec4 e = gl_ModelViewMatrix * gl_Vertex;
	eyePos = e.xyz;
	normal = gl_NormalMatrix * gl_Normal;
	gl_Position = gl_ProjectionMatrix * e;
	gl_TexCoord[0] = gl_MultiTexCoord0;
	gl_FrontColor = gl_Color;
}
