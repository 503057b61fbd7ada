package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.index.CustomField;
import com.talbemex.ide.core.suiteapp.index.CustomList;
import com.talbemex.ide.core.suiteapp.index.CustomListValue;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.w3c.dom.Node;

public class SdfObjectTagValuesProposalComputer extends AbstractCompletionProposalComputer
{
	protected static final String	BOOLEAN_FALSE	= "F";
	protected static final String	BOOLEAN_TRUE	= "T";

	public SdfObjectTagValuesProposalComputer() throws IOException
	{
		super();
	}

	@Override
	public List<ICompletionProposal> computeCompletionProposals( CompletionProposalInvocationContext context,
			IProgressMonitor monitor )
	{
		final List<ICompletionProposal> completionProposals;
		if( !codeCompletionEnabled() )
		{
			completionProposals = new ArrayList<ICompletionProposal>();
		}
		else
		{

			ITextViewer viewer = context.getViewer();
			int invocationOffset = context.getInvocationOffset();

			// Get the selected document region
			IStructuredDocumentRegion docRegion = getDocumentRegion( viewer, invocationOffset );
			if( docRegion == null )
			{
				completionProposals = new ArrayList<ICompletionProposal>();
			}
			else
			{
				ITextRegion txtRegion = docRegion.getRegionAtCharacterOffset( invocationOffset );
				if( txtRegion == null )
				{
					completionProposals = new ArrayList<ICompletionProposal>();
				}
				else
				{
					// Get the node at the offset
					Node node = getNode( viewer, invocationOffset );
					try
					{
						if( SuiteAppUtil.isBuildFile( new File( getFile().getLocationURI() ) ) )
						{
							if( "XML_CONTENT" == txtRegion.getType() && node.getParentNode().getNodeName().equals( "path" ) )
							{
								return getFileLocationProposals( invocationOffset, docRegion.getEndOffset(),
										getPrefix( invocationOffset, docRegion ), null );
							}
							else if( "XML_END_TAG_OPEN" == txtRegion.getType() )
							{
								String prevDocRegionType = docRegion.getPrevious().getType();
								if( "XML_TAG_NAME" == prevDocRegionType )
								{
									return getFileLocationProposals( invocationOffset, docRegion.getPrevious().getEndOffset(),
											"", null );
								}
								else if( "XML_CONTENT" == prevDocRegionType )
								{
									return getFileLocationProposals( invocationOffset, docRegion.getPrevious().getEndOffset(),
											getPrefix( invocationOffset, docRegion.getPrevious() ), null );
								}
							}
						}
					}
					catch( Exception e )
					{
					}

					if( "XML_CONTENT" == txtRegion.getType() && 1/*XML-ELEMENT_NODE*/== node.getParentNode().getNodeType() )
					{		
						if( contentIsOnlySquareBrackets( node ) )
							return getFileLocationScriptIdProposals( docRegion, invocationOffset, node );
						completionProposals = getXmlTagValueProposals( invocationOffset, docRegion, getTagNameTree( node ), false );
					}
					else if( "XML_END_TAG_OPEN" == txtRegion.getType() )
					{
						completionProposals = getXmlTagValueProposals( invocationOffset, docRegion.getPrevious(),
								getTagNameTree( node, true ), true );
					}
					else
					{
						// No contenxt match found
						completionProposals = new ArrayList<ICompletionProposal>();
					}
				}

			}

		}
		return completionProposals;
	}

	/**
	 * Code completion is enabled only when a manifest model is available, and
	 * not for scriptidchanges.xml, build files and custform*.xml files.
	 * 
	 * @return true if code completion is enabled for this document.
	 */
	@Override
	protected boolean codeCompletionEnabled()
	{
		if( getManifestModel() != null && !"scriptidchanges.xml".equals( getFile().getName() )
				&& !SuiteAppUtil.isBuildFile( getFile().getLocation().toFile() ) && !( getFile().getName().startsWith( "custform" ) && getFile().getName().endsWith( ".xml" ) ) )
			return true;
		return false;
	}

	/**
	 * Get proposals for the xml tag's value
	 * 
	 * @param invocationOffset
	 * @param docRegion
	 * @param tagNameTree
	 * @param fromXmlStartEndTag
	 * @return list of proposals
	 */
	protected List<ICompletionProposal> getXmlTagValueProposals( int invocationOffset, IStructuredDocumentRegion docRegion,
			List<String> tagNameTree, boolean fromXmlStartEndTag )
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

		try
		{
			// Get the meta-data for the current tag
			SdfObjectTag sdfObjectTag = SdfCodeCompletion.getSdfObjectTag( getWorkspaceFolder(), getEngineVersion(), tagNameTree );

			if( sdfObjectTag == null)
			{
                SuiteAppIndex sdfIdx = getSdfIndex( EditorUtil.getCurrentEditorFile() );
                String tagName = tagNameTree.get( tagNameTree.size() - 1 );
                CustomField customField = sdfIdx.getCustomField( tagName );
				sdfObjectTag = getCustomRecordInstanceSdfObjectTag( customField, tagName );
			}

			if( sdfObjectTag == null )
			{
				return proposals;
			}
			
			String prefix = getPrefix( invocationOffset, docRegion, fromXmlStartEndTag );
			if( sdfObjectTag.isMultiple() )
			{
				prefix = docRegion.getText();
			}

			if( Type.BOOLEAN.equals( sdfObjectTag.getType() ) )
			{
				proposals.add( getCompletionProposal( invocationOffset, docRegion.getEndOffset(), prefix, BOOLEAN_FALSE,
						BOOLEAN_FALSE ) );
				proposals.add( getCompletionProposal( invocationOffset, docRegion.getEndOffset(), prefix, BOOLEAN_TRUE,
						BOOLEAN_TRUE ) );
			}
			else if( Type.LIST.equals( sdfObjectTag.getType() ) )
			{
				proposals.addAll( getValues( invocationOffset, docRegion, prefix, sdfObjectTag, tagNameTree ) );
			}
		}
		catch( Exception e )
		{
			Log.debug( e );
		}

		return proposals;
	}
	
	private SdfObjectTag getCustomRecordInstanceSdfObjectTag( CustomField customField, String tagName )
	{
		SdfObjectTag sdfObjectTag = new SdfObjectTag( tagName );
		if( customField != null )
		{
			if( "CHECKBOX".equals( customField.getFieldType() ) )
			{
				sdfObjectTag.setType( Type.BOOLEAN );
			}
			else if( "SELECT".equals( customField.getFieldType() ) )
			{
				sdfObjectTag.setType( Type.LIST );
				sdfObjectTag.setRefs( customField.getSelectRecordType() );
			}
			else if( "MULTISELECT".equals( customField.getFieldType() ) )
			{
				sdfObjectTag.setType( Type.LIST );
				sdfObjectTag.setMultiple( true );
				sdfObjectTag.setRefs( customField.getSelectRecordType() );
			}
			else
			{
				sdfObjectTag.setType( Type.STRING );
			}
		}
		return sdfObjectTag;
	}
	
	private List<ICompletionProposal> getFileLocationScriptIdProposals( IStructuredDocumentRegion docRegion,
			int invocationOffset, Node node )
	{
		int regionStartOffset = docRegion.getStartOffset();
		int regionEndOffset = docRegion.getEndOffset();

		List<ICompletionProposal> completionProposals = new ArrayList<ICompletionProposal>();

		if( regionStartOffset < invocationOffset && regionEndOffset > invocationOffset )
		{
			String prefix = node.getNodeValue().substring(
					node.getNodeValue().indexOf( "[" ) + 1,
					( invocationOffset - regionStartOffset ) );
			
			try
			{
				List<String> tagNameTree = getTagNameTree( node );
				SdfObjectTag sdfObjectTag = SdfCodeCompletion.getSdfObjectTag( getWorkspaceFolder(), getEngineVersion(), tagNameTree );
				CustomList customList = null;
				if( sdfObjectTag == null)
				{
	                SuiteAppIndex sdfIdx = getSdfIndex( EditorUtil.getCurrentEditorFile() );
	                String tagName = tagNameTree.get( tagNameTree.size() - 1 );
	                CustomField customField = sdfIdx.getCustomField( tagName );
					sdfObjectTag = getCustomRecordInstanceSdfObjectTag( customField, tagName );
					customList = sdfIdx.getCustomList( customField.getSelectRecordType() ); 
				}
				if( sdfObjectTag != null && Type.FILE_REFERENCE.equals( sdfObjectTag.getType() ) )
				{
					String[] validFileExtensions = null;

					if( sdfObjectTag.getAllowedFileExtensions() != null )
					{
						validFileExtensions = sdfObjectTag.getAllowedFileExtensions().split( "," );
					}

					completionProposals.addAll( getFileLocationProposals( invocationOffset, docRegion.getEndOffset() - 1,
							prefix, validFileExtensions ) );
				}
				else if( sdfObjectTag != null && Type.LIST.equals( sdfObjectTag.getType() ))
				{			
					completionProposals.addAll( getScriptIdProposals( invocationOffset, docRegion.getEndOffset() - 1,
							prefix, sdfObjectTag.getRefs(), getFile().getProjectRelativePath().toPortableString(), tagNameTree, customList ) );
				}
			}
			catch( Exception e )
			{
				Log.debug( e );
			}
		}

		return completionProposals;
	}

	/**
	 * Gets available values for the given document.
	 * 
	 * @param invocationOffset
	 * @param docRegion
	 * @param prefix
	 * @param sdfObjectTag
	 * @param tagNameTree
	 * @return list of valid proposals
	 */
	private List<ICompletionProposal> getValues( int invocationOffset, IStructuredDocumentRegion docRegion, String prefix,
			SdfObjectTag sdfObjectTag, List<String> tagNameTree )
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		if( sdfObjectTag.getSdfObjectTagValues() == null && !sdfObjectTag.getRefs().startsWith( "customlist" ) )
			return proposals;

		int endOffset = docRegion.getEndOffset();

		String prefixToCheck = prefix;
		boolean isRef = false;
		if( "XML_TAG_OPEN" == docRegion.getFirstRegion().getType() )
		{
			prefixToCheck = "";
		}
		else if( sdfObjectTag.isMultiple() )
		{
			List<MultiValue> multiValues = new ArrayList<MultiValue>();
			String[] values = prefix.split( "\\|" );
			int startOffset = docRegion.getStartOffset();
			for( String value : values )
			{
				MultiValue multiValue = new MultiValue();
				multiValue.setStartOffset( startOffset );
				multiValue.setEndOffset( startOffset + value.length() );
				multiValue.setValue( value );
				multiValues.add( multiValue );
				startOffset = startOffset + value.length() + 1;
			}

			MultiValue selectedMultiVal = null;
			for( MultiValue multiValue : multiValues )
			{
				if( invocationOffset >= multiValue.getStartOffset() && invocationOffset <= multiValue.getEndOffset() )
				{
					selectedMultiVal = multiValue;
					break;
				}
			}

			if( selectedMultiVal == null )
			{
				prefixToCheck = "";
				endOffset = invocationOffset;
			}
			else
			{
				String value = selectedMultiVal.getValue();

				if( value.startsWith( "[" ) && value.trim().endsWith( "]" ) )
				{
					if( value.trim().equals( "[]" ) )
					{
						prefixToCheck = "";
					}
					else
					{
						prefixToCheck = selectedMultiVal.getValue().substring( 1,
								( invocationOffset - selectedMultiVal.getStartOffset() ) );
					}
					endOffset = selectedMultiVal.getEndOffset() - 1;
					isRef = true;
				}
				else
				{
					prefixToCheck = selectedMultiVal.getValue().substring( 0,
							( invocationOffset - selectedMultiVal.getStartOffset() ) );
					endOffset = selectedMultiVal.getEndOffset();
				}
			}
		}

		if( isRef )
		{
			if( sdfObjectTag.getRefs().startsWith( "customlist" ) )
			{
				IFile file = EditorUtil.getCurrentEditorFile();
				IProject project = file.getProject();

				try
				{
					SuiteAppIndex sdfIdx = SuiteAppIndexFactory.getSuiteAppIndex( project.getName() );
					CustomList customList = sdfIdx.getCustomList( sdfObjectTag.getRefs() );

					if( customList != null )
					{
						for( CustomListValue customListValue : customList.getCustomListValues().getValues() )
						{
							if( includeValue( customListValue.getScriptId(), prefixToCheck ) )
							{
								proposals.add( getCompletionProposal( invocationOffset, endOffset, prefixToCheck,
										customListValue.getScriptId(), customListValue.getScriptId() ) );

							}
						}
					}
				}
				catch( IOException e )
				{
					Log.debug( e );
				}

			}
			proposals.addAll( getScriptIdProposals( invocationOffset, endOffset, prefixToCheck, sdfObjectTag.getRefs(),
					getFile().getProjectRelativePath().toPortableString(), tagNameTree ) );
		}
		else if( sdfObjectTag.getSdfObjectTagValues() != null )
		{
			for( String value : sdfObjectTag.getSdfObjectTagValues() )
			{
				if( includeValue( value, prefixToCheck ) )
				{
					proposals.add( getCompletionProposal( invocationOffset, endOffset, prefixToCheck, value, value ) );
				}
			}

			return proposals;
		}
		return proposals;
	}
	
	/**
	 * Retrieves true if the content is only square brackets. No '|' included, etc
	 * @param node
	 */
	protected boolean contentIsOnlySquareBrackets( Node node )
	{
		String nodeValue = node.getNodeValue();
		if( StringUtils.isEmpty( nodeValue ) )
			return false;
		String trimmedNodeValue = StringUtils.strip( node.getNodeValue() );
		if (trimmedNodeValue.startsWith( "[" ) && trimmedNodeValue.endsWith( "]" ) && trimmedNodeValue.indexOf( "|" ) < 0)
			return true;
		return false;
	}

	private class MultiValue
	{
		private int		startOffset;
		private int		endOffset;
		private String	value;

		/**
		 * @return the startOffset
		 */
		public int getStartOffset()
		{
			return startOffset;
		}

		/**
		 * @return the endOffset
		 */
		public int getEndOffset()
		{
			return endOffset;
		}

		/**
		 * @return the value
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * @param startOffset
		 *        the startOffset to set
		 */
		public void setStartOffset( int startOffset )
		{
			this.startOffset = startOffset;
		}

		/**
		 * @param endOffset
		 *        the endOffset to set
		 */
		public void setEndOffset( int endOffset )
		{
			this.endOffset = endOffset;
		}

		/**
		 * @param value
		 *        the value to set
		 */
		public void setValue( String value )
		{
			this.value = value;
		}

	}

	/**
	 * Gets the prefix for the the current insert string.
	 * 
	 * @param invocationOffset
	 * @param docRegion
	 * @return the prefix
	 */
	private String getPrefix( int invocationOffset, IStructuredDocumentRegion docRegion )
	{
		return getPrefix( invocationOffset, docRegion, false );
	}

	protected String getPrefix( int invocationOffset, IStructuredDocumentRegion docRegion, boolean includeInvocationOffset )
	{
		int textRegionStartOffset = docRegion.getStartOffset();
		int prefixLength = invocationOffset - textRegionStartOffset;
		if (includeInvocationOffset) {
			textRegionStartOffset = ("XML_CONTENT" == docRegion.getType() ? docRegion.getStartOffset() : invocationOffset);
			prefixLength = invocationOffset - textRegionStartOffset;
		}
		String fullPrefix = docRegion.getText().substring( 0, prefixLength );

		String prefix = null;

		if( docRegion.getType() == "XML_CONTENT" )
		{
			char charAtInvocationOffset = prefixLength == 0 ? '\u0000' : fullPrefix.charAt( prefixLength - 1 );
			if( Character.isWhitespace( charAtInvocationOffset ) )
			{
				// Space following/preceding the invocationOffset, no prefix
				prefix = "";
			}
			else
			{
				String[] docRegionTexts = fullPrefix.split( "\\s" );
				prefix = docRegionTexts[ docRegionTexts.length - 1 ];
			}
		}
		else
		{
			prefix = fullPrefix;
		}

		return prefix;
	}

}
