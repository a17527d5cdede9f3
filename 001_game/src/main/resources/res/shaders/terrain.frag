#version 120
// The ground texture (unit 0) times its detail, repeated eight times as often (unit 1), times
// the current colour, fogged toward glowColor by eye distance up to visibleLimit.
uniform sampler3D tex;
uniform sampler3D detail;
uniform vec3 glowColor;
uniform float visibleLimit;
varying vec3 eyePos;
varying vec3 normal;

void main()
{
	vec3 t = gl_TexCoord[0].stp;
	vec4 c = texture3D(tex, t) * texture3D(detail, vec3(t.st * 8.0, t.p)) * gl_Color;
	if (visibleLimit > 0.0)
		c.rgb = mix(c.rgb, glowColor, clamp(length(eyePos) / visibleLimit, 0.0, 1.0));
	gl_FragColor = c;
}
