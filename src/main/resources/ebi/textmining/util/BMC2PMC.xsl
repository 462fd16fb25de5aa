<?xml version="1.0"?>
<!-- BMC article XML (art) to an NLM Journal Archiving DTD 2.2 article: doi, title, authors, abstract, body sections and paragraphs. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output omit-xml-declaration="yes" doctype-public="-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN" doctype-system="archivearticle.dtd"/>
<xsl:template match="art">
<article><front><article-meta>
<article-id pub-id-type="doi"><xsl:value-of select="fm/bibl/xrefbib/pubidlist/pubid[@idtype='doi']"/></article-id>
<title-group><article-title><xsl:value-of select="fm/bibl/title"/></article-title></title-group>
<contrib-group><xsl:for-each select="fm/bibl/aug/au"><contrib contrib-type="author"><name><surname><xsl:value-of select="snm"/></surname><given-names><xsl:value-of select="fnm"/></given-names></name></contrib></xsl:for-each></contrib-group>
<abstract><xsl:apply-templates select="fm/abs/*"/></abstract>
</article-meta></front>
<body><xsl:apply-templates select="bdy/*"/></body>
</article>
</xsl:template>
<xsl:template match="sec"><sec><xsl:apply-templates/></sec></xsl:template>
<xsl:template match="st"><title><xsl:value-of select="."/></title></xsl:template>
<xsl:template match="p"><p><xsl:apply-templates/></p></xsl:template>
</xsl:stylesheet>
